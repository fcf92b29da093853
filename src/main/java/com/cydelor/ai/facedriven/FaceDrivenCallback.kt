/*
 * Receives the outcome of four requests: upload, create, query and cancel. Each has a success that
 * carries the raw reply, whose code still needs isSuccessful, and a failure that carries the
 * thrown error.
 */
package com.cydelor.ai.facedriven

/**
 * Replies of FaceDrivenServer's requests.
 */
interface FaceDrivenCallback {
    fun uploadFaceImageSuccess(response: FaceDrivenApiResponse<MutableList<String>>)

    fun uploadFaceImageFailure(throwable: Throwable)

    fun requestFaceDrivenSuccess(response: FaceDrivenApiResponse<JobQuery>)

    fun requestFaceDrivenFailure(throwable: Throwable)

    fun getFaceDrivenResultSuccess(response: FaceDrivenApiResponse<AdConfigInfo>)

    fun getFaceDrivenResultFailure(throwable: Throwable)

    fun cancelFaceDrivenSuccess(response: FaceDrivenApiResponse<Boolean>)

    fun cancelFaceDrivenFailure(throwable: Throwable)
}
