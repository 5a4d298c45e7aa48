/*
 * Sets the shared domestic flag once, when the class is first initialised. The class has no
 * instances and no methods.
 */
package com.zy.domestic;

import com.zy.advert.basics.utils.Constant;

/**
 * Marks this build as the domestic one. AppUtils.checkDomestic() finds this class by name, and
 * Class.forName initializes it, which switches the SDK into domestic mode: the permission flow and
 * lam's ads run, and AdIdProvider no longer looks up the advertising id.
 */
public final class DomesticAgent {

    static {
        // The static initialiser runs only once, so the flag stays true from then on.
        Constant.isDomestic = true;
    }

    private DomesticAgent() {
    }
}
