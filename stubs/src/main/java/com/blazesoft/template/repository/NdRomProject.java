/* Stand-in for the host API: a project item (schema type 51) of the repository object model (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdRomProject extends NdRomItem {
}
