/*
 * Combines MultiItemEntity's item type for multi-type adapters with PlayAble, adding no members.
 */
package com.galmeto.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

interface MomentPlayAble : MultiItemEntity, PlayAble
