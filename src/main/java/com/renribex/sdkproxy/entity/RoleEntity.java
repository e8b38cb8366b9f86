package com.renribex.sdkproxy.entity;

/**
 * A game role as the game reports it through GameApi.sdkReport.
 */
public class RoleEntity {
}
