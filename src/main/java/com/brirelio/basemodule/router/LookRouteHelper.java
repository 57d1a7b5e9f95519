/*
 * Adds nothing to BaseRouterHelper and offers only its inherited methods.
 */
package com.brirelio.basemodule.router;

public class LookRouteHelper extends BaseRouterHelper {
}
