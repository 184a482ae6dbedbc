package auth;

import api.ApiOptions;

/**
 * Options with no fields, so every instance carries the same (empty) configuration.
 */
public final class DefaultAuthOptions 
	implements ApiOptions {
}
