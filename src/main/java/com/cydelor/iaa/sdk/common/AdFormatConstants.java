/*
 * Fixed list of ad format names accepted for impression-revenue events.
 */
package com.cydelor.iaa.sdk.common;

import java.util.Arrays;
import java.util.List;

public interface AdFormatConstants {
    List<String> adFormats = Arrays.asList("Interstitial", "Rewarded", "Splash", "Banner", "Native", "RewardedInterstitial");
}
