package com.ixnebex.lanbeza
