package com.norsator

/** The module's view ids. */
typealias Id = R.id

/** The module's layouts. */
typealias Layout = R.layout
