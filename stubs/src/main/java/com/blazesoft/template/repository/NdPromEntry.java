/* Stand-in for the host API: an entry seen through a project (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdPromEntry extends NdRomEntry {
}
