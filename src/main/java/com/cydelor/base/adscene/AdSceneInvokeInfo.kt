package com.cydelor.base.adscene

/**
 * 广告场景调用信息类-调用广告场景服务的传入信息
 */
class AdSceneInvokeInfo : SceneInvokeBaseInfo()
