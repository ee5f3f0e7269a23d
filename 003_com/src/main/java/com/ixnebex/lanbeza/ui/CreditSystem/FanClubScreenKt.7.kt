package com.ixnebex.lanbeza.ui.CreditSystem
