package com.quadeno.tempg;

/**
 * A class containing dependencies of the Hilt component aggregated into this app. Modify this API
 * at your own risk.
 */


public final class App_ComponentTreeDeps {
}
