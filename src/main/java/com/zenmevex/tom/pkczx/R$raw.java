package com.zenmevex.tom.pkczx;
