/*
 * Implements the provider by decoding flat string and float arrays, read at fixed positions, into
 * DyTextParam and DyView objects, then handing the views to DyCombo or DyComboAE for layout and
 * drawing. Callers create text parameters first, pass each one into createView, and then pass the
 * resulting views with a layout array to draw or drawAE. Arrays shorter than the expected
 * positions throw ArrayIndexOutOfBoundsException.
 */
package com.cydelor.slideplayersdk.dytext;

import android.content.Context;

public final class SPTextProvider implements ISPTextProvider {
    private final Context appContext;

    public SPTextProvider(Context context) {
        // Only the application context is kept, so the context passed in is not retained.
        appContext = context.getApplicationContext();
    }

    /**
     * The order of params is direction, box width, box height, canvas width, canvas height and
     * view count; casts truncate the integer fields, so 1.9 becomes direction 1.
     */
    private DyObject[] layoutAndDraw(float[] params, DyView[] dyViews) {
        int cnt = 0;
        int displayDirection = (int) params[cnt++];
        float boxSizeW = params[cnt++];
        float boxSizeH = params[cnt++];
        int canvasSizeW = (int) params[cnt++];
        int canvasSizeH = (int) params[cnt++];
        // The count comes from params rather than dyViews.length, so it bounds the layout loops
        // independently of the array size.
        int dyViewSize = (int) params[cnt++];

        DyCombo dyCombo = new DyCombo(appContext, displayDirection, boxSizeW, boxSizeH, canvasSizeW, canvasSizeH, dyViewSize, dyViews);
        return dyCombo.draw();
    }

    private DyObjectAE[] layoutAndDrawAE(float[] params, DyView[] dyViews) {
        int cnt = 0;
        int displayDirection = (int) params[cnt++];
        float boxSizeW = params[cnt++];
        float boxSizeH = params[cnt++];
        int canvasSizeW = (int) params[cnt++];
        int canvasSizeH = (int) params[cnt++];
        int dyViewSize = (int) params[cnt++];

        DyComboAE dyCombo = new DyComboAE(appContext, displayDirection, boxSizeW, boxSizeH, canvasSizeW, canvasSizeH, dyViewSize, dyViews);
        return dyCombo.draw();
    }

    /**
     * Needs at least eight strings and ten floats, in the order read below.
     */
    private DyTextParam buildTextParam(String[] strParams, float[] floatParams) {
        int cnt = 0;
        DyTextParam textParam = new DyTextParam();
        textParam.setImgPath(strParams[cnt++]);
        textParam.setText(strParams[cnt++]);
        textParam.setFontType(strParams[cnt++]);
        textParam.setPaintStyle(strParams[cnt++]);
        textParam.setTextGravity(strParams[cnt++]);
        textParam.setMainColor(strParams[cnt++]);
        textParam.setMinorColor(strParams[cnt++]);
        textParam.setBgColor(strParams[cnt++]);

        cnt = 0;
        textParam.setFontSize(floatParams[cnt++]);
        textParam.setStrokeSize(floatParams[cnt++]);
        textParam.setShadowOff(floatParams[cnt++]);
        textParam.setKerning(floatParams[cnt++]);
        textParam.setLeading(floatParams[cnt++]);
        textParam.setBgMaginT(floatParams[cnt++]);
        textParam.setBgMaginB(floatParams[cnt++]);
        textParam.setBgMaginL(floatParams[cnt++]);
        textParam.setBgMaginR(floatParams[cnt++]);
        textParam.setMaximumLineHeight(floatParams[cnt++]);

        return textParam;
    }

    /**
     * Floats hold index, ref and scale, and strings hold type and path; type "image" with ref 0
     * sizes the image from view 0's line height.
     */
    private DyView buildView(String[] strParams, float[] floatParams, DyTextParam textParam) {
        int cnt = 0;
        int index = (int) floatParams[cnt++];
        int ref = (int) floatParams[cnt++];
        float scale = floatParams[cnt++];

        cnt = 0;
        String type = strParams[cnt++];
        String path = strParams[cnt++];

        return new DyView(index, ref, scale, type, path, textParam);
    }

    /**
     * Each element must be a DyView as returned by createView, or the cast throws
     * ClassCastException.
     */
    private DyView[] toViews(Object[] param) {
        int len = param.length;
        DyView[] views = new DyView[len];
        for (int i = 0; i < len; i++) {
            views[i] = (DyView) param[i];
        }
        return views;
    }

    @Override
    public Object createTextParam(String[] strParams, float[] floatParams) {
        return buildTextParam(strParams, floatParams);
    }

    @Override
    public Object createView(String[] strParams, float[] floatParams, Object textParam) {
        return buildView(strParams, floatParams, (DyTextParam) textParam);
    }

    @Override
    public Object[] draw(float[] params, Object[] dyViews) {
        return layoutAndDraw(params, toViews(dyViews));
    }

    @Override
    public Object[] drawAE(float[] params, Object[] dyViews) {
        return layoutAndDrawAE(params, toViews(dyViews));
    }
}
