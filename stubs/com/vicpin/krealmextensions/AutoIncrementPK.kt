// Stand-in for krealmextensions' AutoIncrementPK: that library is not served, and Realm's native
// core does not load on a JVM, so its functions run on the in-memory io.realm stand-in.
package com.vicpin.krealmextensions

/** On a bean class: [save] and [saveAll] give its Long primary key the next free value. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoIncrementPK
