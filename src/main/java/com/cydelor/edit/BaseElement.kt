package com.cydelor.edit

/** An element of a template that the template manager keeps by layer id. */
open class BaseElement
