/*
 * Contract for an effect engine. Callers supply a source, a resource provider, a viewport, an
 * output size, an affine transform and face and hair data. They then add, enable, remove and
 * parameterize effects addressed by a jointId, through addEffect, setEnabled, removeEffect,
 * setParam and getParam. getParams exposes the live effect parameters keyed by ToolId. reset,
 * resetState, clearEffects and destroy are separate operations, and flush, finish and
 * captureBitmap are declared alongside them.
 */
package com.cydelor.render.engine;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.cydelor.render.Viewport;
import com.cydelor.render.constant.RenderConstants;
import com.cydelor.render.param.BaseParam;
import com.cydelor.render.param.ParamAffineTransform;
import com.cydelor.render.param.ParamFace;
import com.cydelor.render.param.ParamHair;
import com.cydelor.render.provider.IResProvider;
import com.cydelor.render.source.ResSource;

import java.util.concurrent.ConcurrentHashMap;

public interface EffectEngine {

    /**
     * 初始化
     */
    void initialize();


    void setSource(ResSource src);

    void setResProvider(IResProvider provider);

    void setViewport(int x, int y, int width, int height);

    Viewport getViewport();

    void setAffineTransform(ParamAffineTransform paramAffineTransform);

    /**
     * 大小重置
     */
    void setSize(int width, int height);

    void setFace(ParamFace paramFace);

    void setHair(ParamHair paramHair);

    void reset();

    void resetState();

    /**
     * 销毁
     */
    void destroy();

    int getMode();

    Point getInputSize();

    Point getOutputSize();

    /**
     * Keys follow ToolId equality, which ignores priority.
     */
    ConcurrentHashMap<RenderConstants.ToolId, BaseParam> getParams();

    /**
     * 新增（或编辑）特效
     */
    int addEffect(int toolId, int jointId);

    void setEnabled(int jointId, boolean enabled);

    void removeEffect(int jointId);


    /**
     * 参数更新
     */
    void setParam(int jointId, BaseParam param);

    /**
     * 获取参数
     */
    <T extends BaseParam> T getParam(int jointId);

    void clearEffects();

    void flush();

    void finish();

    Bitmap captureBitmap();
}
