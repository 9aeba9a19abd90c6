/*
 * Interprets the HTTP response of a provider call according to the request path, then returns the
 * body as a ProviderResponse. An authentication response stores the returned token on the
 * LoocupSession as its connection code. A failed fun call collects the server's error messages and
 * either fires an invalid-session event for 401 or throws. Every outcome, successful or not,
 * closes both the response and the HTTP client, so the client cannot be reused afterwards. The
 * returned stream is built from the separate byte array, not the response entity, which is
 * consumed during closing.
 */
package com.telbetix.connection.loocupserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Handler for responses of calls on KOKOS
 */
public class KokosCallHandler
{

	private static final String TELBETIX_ACCESS_TOKEN_HEADER = "X-Telbetix-Access-Token";
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String AUTHENTICATION_SERVICE = "/AuthenticateService";
	private static final String FUN_SERVICE = "/fun";
	private static final String DISCONNECT_SERVICE = "/DisconnectService";

	public ProviderResponse handleCall(CloseableHttpClient client, URL vURL, Map<String, String> params, CloseableHttpResponse response, LoocupSession loocupSession,
			byte[] body)
	{
		try
		{
			ProviderResponse providerResponse = new ProviderResponse();
			String resource = vURL.getPath();
			int statusCode = response.getStatusLine().getStatusCode();
			String statusMessage = response.getStatusLine().getReasonPhrase();
			// Matches the exact URL path only; a path with any prefix or extra segment falls to
			// the default branch and is returned without checks.
			switch (resource)
			{
			case AUTHENTICATION_SERVICE:
			{
				if (statusCode < 400)
				{
					// Session token taken from the response headers
					if (response.getFirstHeader(TELBETIX_ACCESS_TOKEN_HEADER) != null)
					{
						String accessToken = response.getFirstHeader(TELBETIX_ACCESS_TOKEN_HEADER).getValue();
						loocupSession.setConnectionCode(accessToken);
					} else if (response.getFirstHeader(AUTHORIZATION_HEADER) != null)
					{
						String accessToken = response.getFirstHeader(AUTHORIZATION_HEADER).getValue();
						loocupSession.setConnectionCode(accessToken);
					} else
					{
						throw new RuntimeException(TELBETIX_ACCESS_TOKEN_HEADER + " or " + AUTHORIZATION_HEADER + " header not found");
					}
				} else
				{
					// This exception, like any thrown inside the try block, is caught below and
					// wrapped again in a RuntimeException.
					throw new RuntimeException("Authentication failed: " + statusMessage);
				}
			}
				break;
			case FUN_SERVICE:
			{
				// Generic error
				if (statusCode > 399)
				{
					// An empty body makes Gson return null, which the next line handles; a
					// messages entry that is not a JSON object throws and is wrapped by the catch.
					JsonObject errorFeedback = new Gson().fromJson(new String(body), JsonObject.class);
					Iterator<JsonElement> errorArray = (errorFeedback != null && errorFeedback.getAsJsonArray("messages") != null) ? errorFeedback.getAsJsonArray("messages").iterator() : null;
					List<String> errors = new ArrayList<String>();
					if (errorArray != null)
					{
						while (errorArray.hasNext())
						{
							JsonObject e = errorArray.next().getAsJsonObject();
							if (e.get("message") != null)
							{
								errors.add(e.get("message").getAsString());
							}
						}
					}
					// Example: messages [{message:"A"},{},{message:"B"}] yield "A. B"; entries
					// without a message are skipped, and no messages give an empty string.
					String errorMessage = String.join(". ", errors);

					// On 401 nothing is thrown, so after the event the error body is still
					// returned to the caller like a normal response.
					if (statusCode == HttpStatus.SC_UNAUTHORIZED)
					{
						// Token no longer valid: fire the invalid provider session event
						TelbetixProviderCall.getInvalidProviderSessionEvent().fire(new InvalidProviderSession(errorMessage));
					} else
					{
						String fun = params.get("fun");
						throw new RuntimeException("Fun " + fun + " execution error: " + errorMessage);
					}
				}
			}
				break;
			case DISCONNECT_SERVICE:
			default:
			{
				// Nothing to do
			}
			}
			// Reached on every path that did not throw, including a 401 on the fun service.
			providerResponse.setInputStream(new ByteArrayInputStream(body));
			closeResponseAndClient(client, response);
			return providerResponse;
		} catch (Exception e)
		{
			// If closing also fails, the close error is dropped and the original exception is
			// wrapped instead.
			try
			{
				closeResponseAndClient(client, response);
			} catch (IOException e1)
			{
				throw new RuntimeException(e);
			}

			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes response and relative http client
	 */
	private void closeResponseAndClient(CloseableHttpClient client, CloseableHttpResponse response) throws IOException
	{
		// The entity is drained before the response is closed, and the client is closed last; null
		// arguments are skipped.
		if (null != response)
		{
			if (null != response.getEntity())
			{
				EntityUtils.consume(response.getEntity());
			}
			response.close();
		}

		if (null != client)
		{
			client.close();
		}
	}
}
