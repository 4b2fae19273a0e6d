package com.galmeto.base.config

import com.quararen.logger.ILogConfig

/**
 * The app's log settings: the defaults.
 */
class SavaLogConfig : ILogConfig
