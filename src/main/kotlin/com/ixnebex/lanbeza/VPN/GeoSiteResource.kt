package com.ixnebex.lanbeza.VPN
