/*
 * Contract for running one flavor's analysis against a project.
 */
package com.ixbetro.gradle.violations

import com.ixbetro.gradle.plugins.flavors.ViolationsFlavor
import org.gradle.api.Project

interface ViolationsChecker {
    def check(Project project, ViolationsFlavor violation)
}
