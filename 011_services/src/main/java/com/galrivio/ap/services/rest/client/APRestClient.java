package com.galrivio.ap.services.rest.client;

import com.galrivio.ap.components.webservice.rest.client.IRestClient;
import com.galrivio.ap.components.webservice.rest.client.RestClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The class APRestClient
 * 
 *
 */
@Configuration
public class APRestClient {

	/**
	 * Bean Creation for {@link IRestClient}
	 * 
	 * @return a {@link RestClient} bean
	 */
	@Bean
	public IRestClient restClientInstance() {
		// Spring beans are singletons by default, so every IRestClient injection point shares this
		// one RestClient.
		return new RestClient();
	}
}
