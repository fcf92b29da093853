package com.calnonex.component.base.component.res.news

/**
 * One category of a resource type's group list, as the resource server returns it.
 */
class Category
