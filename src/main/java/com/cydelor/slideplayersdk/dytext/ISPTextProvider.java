/*
 * Untyped entry points for building text parameters and views from flat arrays and then drawing
 * them, so callers need no concrete types.
 */
package com.cydelor.slideplayersdk.dytext;

interface ISPTextProvider {
    Object createTextParam(String[] strParams, float[] floatParams);

    Object createView(String[] strParams, float[] floatParams, Object textParam);

    Object[] draw(float[] params, Object[] dyViews);

    Object[] drawAE(float[] params, Object[] dyViews);
}
