/*
 * Empty serializable type with a nested serializable Information type, each declaring only a
 * version constant.
 */
package com.cydelor.common.network.update;

import java.io.Serializable;

public class UpdateModel implements Serializable {
    public static final long serialVersionUID = 1L;

    public static class Information implements Serializable {
        public static final long serialVersionUID = 1L;
    }
}
