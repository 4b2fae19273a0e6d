package com.galmeto.base.bean;

/** The end of a service PK, pushed to the room and handed to the open PK dialog. */
public class ServicePkEndBean {
}
