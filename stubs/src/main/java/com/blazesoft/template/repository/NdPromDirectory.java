/* Stand-in for the host API: a directory seen through a project (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdPromDirectory extends NdPromEntry {

	NdRomEntry getRomEntry();
}
