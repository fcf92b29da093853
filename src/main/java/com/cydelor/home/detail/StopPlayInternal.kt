package com.cydelor.home.detail
