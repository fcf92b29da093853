/*
 * Empty package-private class that LegacyCodecBase extends.
 */
package com.cydelor.codecsdk.base.asbtract;

@Deprecated
class CodecBase {

}
