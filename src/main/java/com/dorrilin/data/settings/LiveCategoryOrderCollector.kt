package com.dorrilin.data.settings
