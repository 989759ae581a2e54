/*
 * Declares an empty marker interface for ad load observer owners.
 */
package com.dratetia.support.ad.load

interface AdLoadObserverOwner
