// Stand-in for the Five SDK's result factory as the request workers take it: only named as a type
// by the code.
package com.elvovia.ad.core.result;

public class ResultFactory {
}
