/*
 * Stand-in for the bird ad network's SDK: a native ad, as delivered in the list of
 * SdkAdListener.onNativeAdLoad. The project only names the type there and requests no native ads,
 * so the stand-in never delivers one and the type carries no members.
 */
package com.bird.angel;

public interface NativeAd {
}
