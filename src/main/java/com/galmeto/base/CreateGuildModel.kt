package com.galmeto.base

/**
 * The server's answer to creating or editing a guild; callers only pass it on.
 */
class CreateGuildModel
