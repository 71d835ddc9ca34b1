/* Stand-in for the host API: constants of the action configuration; the project uses none (stubs/, see README). */
package com.blazesoft.rmaserver.common;

public interface NdActionConfigurationConstants {
}
