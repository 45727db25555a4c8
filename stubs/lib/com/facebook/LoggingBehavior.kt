// Stand-in for the Facebook SDK's logging switches (a hosted analytics service): the one the app sets.
package com.facebook

enum class LoggingBehavior { APP_EVENTS }
