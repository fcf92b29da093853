package com.cydelor.ai.facedriven

/**
 * Replies of FaceDrivenServer's requests.
 */
interface FaceDrivenCallback {
    fun uploadFaceImageSuccess(response: FaceDrivenResponse2<MutableList<String>>)

    fun uploadFaceImageFailure(throwable: Throwable)

    fun requestFaceDrivenSuccess(response: FaceDrivenResponse2<JobQuery>)

    fun requestFaceDrivenFailure(throwable: Throwable)

    fun getFaceDrivenResultSuccess(response: FaceDrivenResponse2<AdConfigInfo>)

    fun getFaceDrivenResultFailure(throwable: Throwable)

    fun cancelFaceDrivenSuccess(response: FaceDrivenResponse2<Boolean>)

    fun cancelFaceDrivenFailure(throwable: Throwable)
}
