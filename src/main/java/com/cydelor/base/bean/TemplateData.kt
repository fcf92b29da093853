/*
 * Four read-only lists of ActionType type strings, each grouped under a sky, face, body or cut-out
 * name, so a type string can be checked against a group with contains.
 */
package com.cydelor.base.bean

import com.calnonex.component.base.component.static_edit.ActionType

val ActionTypeSkyList = listOf(
    ActionType.SEGMENT_SKY.type,
    ActionType.SKY_FILTER.type
)


/**
 * Sixteen face-group entries, typed explicitly as String like the other lists' inferred element
 * type.
 */
val ActionTypeFaceList = listOf<String>(
    ActionType.GENDER_CHANGE.type,
    ActionType.BARBIE.type,
    ActionType.SEGMENT_FACE.type,
    ActionType.BIG_HEAD.type,
    ActionType.CARTOON_3D.type,
    ActionType.NARUTO.type,
    ActionType.DISNEY.type,
    ActionType.AGE_CHANGE.type,
    ActionType.FACE_EFFECT.type,
    ActionType.FACE_SWAP.type,
    ActionType.BABYBOSS.type,
    ActionType.ARCANE.type,
    ActionType.SIMPSON.type,
    ActionType.GAN_STYLE.type,
    ActionType.MULTIEXP.type,
    ActionType.TENCENT_FACE_DRIVEN.type
)

val ActionTypeBodyList = listOf(
    ActionType.POSE_EFFECT.type,
    ActionType.SEGMENT_CLOTHES.type,
)


val ActionTypeCutOutList = listOf(
    ActionType.SEGMENT.type,
    ActionType.VIDEO_SEGMENT.type
)
