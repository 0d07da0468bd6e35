// Stand-in for the Umeng update SDK (an update's details), which can't be had here: there is never an update.
package com.umeng.update;

public class UpdateResponse {
}
