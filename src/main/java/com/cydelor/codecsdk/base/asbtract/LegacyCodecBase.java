/*
 * Empty package-private subclass of CodecBase with no members of its own.
 */
package com.cydelor.codecsdk.base.asbtract;

@Deprecated
class LegacyCodecBase extends CodecBase {

}
