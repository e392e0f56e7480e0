package com.welrovia.wawaji.feature.map.vm
