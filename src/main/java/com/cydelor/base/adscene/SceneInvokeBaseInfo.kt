package com.cydelor.base.adscene

import java.io.Serializable

/**
 * 广告场景调用服务所需传入信息基类
 */
abstract class SceneInvokeBaseInfo :
    Serializable
