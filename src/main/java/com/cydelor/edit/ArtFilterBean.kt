package com.cydelor.edit

/** An art filter of the current template, kept by the template manager. */
class ArtFilterBean
