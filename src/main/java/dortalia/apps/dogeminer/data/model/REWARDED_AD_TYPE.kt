/*
 * Closed set of the three rewarded-ad kinds the app can tell apart.
 */
package dortalia.apps.dogeminer.data.model

enum class REWARDED_AD_TYPE { PERMANENT, HOURLY, HOURLY_24 }
