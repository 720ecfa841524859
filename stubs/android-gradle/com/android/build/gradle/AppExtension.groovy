/*
 * Stand-in for the Android Gradle plugin's 'android' extension: product flavors, build types
 * (debug and release), defaultConfig, the Java files of src/main/java as sourceSets.main.allJava,
 * and the application variants that AppPlugin adds once the project is evaluated.
 */
package com.android.build.gradle

import com.android.build.gradle.api.ApplicationVariant
import org.gradle.api.DomainObjectCollection
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.Project

class AppExtension {
    final Project project
    final NamedDomainObjectContainer<ProductFlavor> productFlavors
    final NamedDomainObjectContainer<BuildType> buildTypes
    final ProductFlavor defaultConfig = new ProductFlavor('defaultConfig')
    final Map sourceSets
    final DomainObjectCollection<ApplicationVariant> applicationVariants

    AppExtension(Project project) {
        this.project = project
        productFlavors = project.container(ProductFlavor)
        buildTypes = project.container(BuildType)
        buildTypes.create('debug')
        buildTypes.create('release')
        sourceSets = [main: [allJava: project.fileTree('src/main/java') { include '**/*.java' }]]
        applicationVariants = project.container(ApplicationVariant)
    }

    void productFlavors(Closure closure) {
        productFlavors.configure(closure)
    }

    void buildTypes(Closure closure) {
        buildTypes.configure(closure)
    }

    void defaultConfig(Closure closure) {
        project.configure(defaultConfig, closure)
    }
}

class ProductFlavor {
    final String name
    int versionCode = 1

    ProductFlavor(String name) {
        this.name = name
    }
}

class BuildType {
    final String name
    boolean minifyEnabled

    BuildType(String name) {
        this.name = name
    }
}
