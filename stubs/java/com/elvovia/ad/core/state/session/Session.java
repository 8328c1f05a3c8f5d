// Stand-in for the Five SDK's playback session of a movie player: only named as a type by the code.
package com.elvovia.ad.core.state.session;

public class Session {
}
