package com.example.module_fangroup.adapter

/** The fan-group rank list (weekly or total) binds its rows like the weekly rank list. */
typealias FansRankAdapter = WeekRankAdapter
