/*
 * Stage callbacks for a background request, each passed the request's id.
 */
package com.dalbelio.request;

public interface TLAsyncTaskInterface {

	public interface ProgressListener {
		void onPreExecute(int id);

		void onStartBackground(int id);

		void onEndBackground(int id);

		void onPostExecute(int id);
	}
}
