/* Stand-in for the host API: the result of comparing two versions of an instance (stubs/, see README). */
package com.blazesoft.rma;

/**
 * Filled by the version comparison, which the stand-in does not do yet.
 */
public class NdRmaComparisonQueryResult {
}
