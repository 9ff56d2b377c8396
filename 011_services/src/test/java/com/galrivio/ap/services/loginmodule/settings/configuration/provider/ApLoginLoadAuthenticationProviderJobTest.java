package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;

/** The auth provider and its settings loaded at start. */
class ApLoginLoadAuthenticationProviderJobTest {

    @Test
    void loadsTheDbProviderAndClearsTheProviderModifiedFlag() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        ApLoginLoadAuthenticationProvider loader = context.getBean(ApLoginLoadAuthenticationProvider.class);
        // loaded at start (auth.provider.type=db): the db provider answers and the settings name it
        assertThat(context.getBean(ApLoginServiceCache.class).getService("db").getType()).isEqualToIgnoringCase("db");
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/settings/auth/provider", null).getBody())
                .contains("\"authProvider\":\"db\"");

        // a provider switched before the restart is flagged in bip-services.properties; the start clears the flag
        Path file = Paths.get(context.getEnvironment().getProperty("config.dir"), "bip-services.properties");
        // The original text is written back in the finally block.
        String original = Files.readString(file);
        try {
            // Removes any existing flag line before appending one set to true, so exactly one flag
            // line is present.
            Files.writeString(file, original.replaceAll("(?m)^current\\.provider\\.modified=.*$", "")
                    + "\ncurrent.provider.modified=true\n");
            // Runs the start-up step directly instead of restarting the program.
            loader.setDefaultParametersOnLoad();
            // The pattern allows spaces around "=", so it does not depend on how the loader
            // formats the line.
            assertThat(Files.readString(file)).containsPattern("current\\.provider\\.modified\\s*=\\s*false")
                    .doesNotContain("current.provider.modified=true");
        } finally {
            Files.writeString(file, original);
        }
    }
}
