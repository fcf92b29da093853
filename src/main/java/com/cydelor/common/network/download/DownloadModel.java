/*
 * Serializable type with no fields beyond its serialization version.
 */
package com.cydelor.common.network.download;

import java.io.Serializable;

public class DownloadModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
