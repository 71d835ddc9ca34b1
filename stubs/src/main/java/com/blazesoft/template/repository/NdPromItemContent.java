/* Stand-in for the host API: the content of a project item (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdPromItemContent {
}
