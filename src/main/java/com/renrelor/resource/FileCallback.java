/*
 * A ResponseCallback whose parsed result is the downloaded File.
 */
package com.renrelor.resource;

import com.renrelor.net.ResponseCallback;

import java.io.File;

public interface FileCallback extends ResponseCallback<File> {

}
