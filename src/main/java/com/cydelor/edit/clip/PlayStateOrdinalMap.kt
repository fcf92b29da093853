package com.cydelor.edit.clip
