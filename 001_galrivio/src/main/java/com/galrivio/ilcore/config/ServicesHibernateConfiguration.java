/*
 * Sets up Hibernate/JPA persistence only when hibernate.enabled is "true", and seeds the databases
 * at startup through a chain of DataSourceInitializer beans. Each initializer runs its SQL scripts
 * when Spring initializes it, and @DependsOn fixes the order: db migration, then 0* schema
 * scripts, then stored procedures, then 1* updates, then 2* data once the lump data is also
 * loaded, then data-migration scripts. The lump and i18n scripts go to their own qualified data
 * sources after the schema step. A last bean then imports localization CSV files found under the
 * working directory, skipping those the status service marks as processed.
 */
package com.galrivio.ilcore.config;

import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.i18nl10n.dto.ApI18nL10NI18nl10nResponseDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NCsvDataValidationException;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NHeaderValidationException;
import com.galrivio.bip.components.i18nl10n.service.IApI18nL10NImportMessageService;
import com.galrivio.ilcore.service.ILocalizedMessagesFileStatusService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Configuration
@EnableTransactionManagement
@ConditionalOnProperty(name = "hibernate.enabled", havingValue = "true")
@EnableJpaRepositories(basePackages = {"com.galrivio.il.commons.dao.hibernate",
        "com.galrivio.il.commons.dao.hibernate.config.repository",
        "com.galrivio.ilcore.dao.hibernate",
        "com.galrivio.ilcore.dao.service.hibernate",
        "com.galrivio.ilcore.dao.hibernate.config.repository"}
        , transactionManagerRef = "transactionManager", entityManagerFactoryRef = "entityManagerFactory")
@ComponentScan(basePackages = {"com.galrivio.il.commons.config.hibernate",
        "com.galrivio.il.commons.dao.entity.hibernate",
        "com.galrivio.il.commons.dao.entity.config.hibernate",
        "com.galrivio.il.commons.dao.hibernate",
        "com.galrivio.ilcore.dao.entity.hibernate",
        "com.galrivio.ilcore.util.convertor.hibernate",
        "com.galrivio.ilcore.dao.hibernate",
        "com.galrivio.ilcore.dao.service.hibernate",
        "com.galrivio.ap.services.configuration",
        "com.galrivio.ap.services.loginmodule",
        "com.galrivio.ap.services.i18nl10n"
})
class ServicesHibernateConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServicesHibernateConfiguration.class);

    // Supplies the map of CSV file names to processed flags, and records each file name once its
    // import succeeds.
    @Autowired
    ILocalizedMessagesFileStatusService localizedMessagesFileStatusService;

    // Receives the parsed rows of each localization CSV file.
    @Autowired
    IApI18nL10NImportMessageService apI18nL10NImportMessageService;

    // Backs the pattern resolvers that find the classpath* SQL scripts, which gather matches from
    // every classpath root.
    @Autowired
    private ResourceLoader resourceLoader;

    @PostConstruct
    public void init(){
        if(LOGGER.isInfoEnabled()){
            LOGGER.info("Services - Hibernate Configuration Initialized");
        }
    }

    // Head of the initializer chain; every other initializer depends on it directly or through
    // ldaSchemaInitializer.
    @Bean
    public DataSourceInitializer ldaServicesDbMigrator(DataSource dataSource) {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        // Statements are split at "/" instead of the default ";", so a statement body holding
        // semicolons is sent as one statement.
        resourceDatabasePopulator.setSeparator("/");
        resourceDatabasePopulator.addScript(new ClassPathResource("/mysql/migrate-db.sql")); // Set this as the first createScripts
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    // Runs after the migrator; stored procedures, lump data and i18n data all depend on it.
    @Bean
    @DependsOn(value = "ldaServicesDbMigrator")
    public DataSourceInitializer ldaSchemaInitializer(DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        // Matches scripts whose names start with 0 and contain a hyphen, such as 01-tables.sql;
        // they are added in the order the resolver returns them.
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/0*-*.sql");
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }


    @Bean
    @DependsOn("ldaSchemaInitializer")
    public DataSourceInitializer ldaStoredProceduresInitializer(DataSource dataSource) {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        resourceDatabasePopulator.setSeparator("/");
        resourceDatabasePopulator.addScript(new ClassPathResource("/mysql/stored-procedures.sql"));
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }


    @Bean
    @DependsOn("ldaStoredProceduresInitializer")
    public DataSourceInitializer ldaSchemaUpdater(DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/1*-*.sql");
        // Sorted by file name with case-sensitive String.compareTo, character by character, so
        // 100-x.sql runs before 11-y.sql because '0' sorts before '1'.
        Arrays.sort(scripts, (a, b) -> a.getFilename().compareTo(b.getFilename()));
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    @Bean
    @DependsOn("ldaSchemaInitializer")
    public DataSourceInitializer ldaLumpDataInitializer(@Qualifier("loginModuleComponentDataSource") DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/lump/*.sql");
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;

    }


    @Bean
    @DependsOn({"ldaSchemaUpdater", "ldaLumpDataInitializer"}) // Runs after both the schema updater and the lump data initializer
    public DataSourceInitializer ldaServicesDataInitializer(DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/2*-*.sql");
        // Sorting ignores case: 20-a.sql runs before 20-B.sql, while a case-sensitive compare
        // would put 'B' (66) before 'a' (97).
        Arrays.sort(scripts, new Comparator<Resource>() {
            @Override
            public int compare(Resource o1, Resource o2) {
                return o1.getFilename().compareToIgnoreCase(o2.getFilename());
            }
        });
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    public DataSourceInitializer ldaServicesDataUpdater(DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/3*-*.sql");
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    // Last step of the main chain; runs every data-migration script with the "/" separator, in
    // resolver order.
    @Bean
    @DependsOn(value = "ldaServicesDataInitializer")
    public DataSourceInitializer ldaDataUpdater(DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        resourceDatabasePopulator.setSeparator("/");
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/data-migration/*.sql");
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    @Bean
    @DependsOn("ldaSchemaInitializer")
    public DataSourceInitializer ldaI18NDataInitializer(@Qualifier("i18nl10nComponentDataSource") DataSource dataSource) throws IOException {
        ResourceDatabasePopulator resourceDatabasePopulator = new ResourceDatabasePopulator();
        Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources("classpath*:/mysql/i18nl10n/*.sql");
        resourceDatabasePopulator.addScripts(scripts);
        DataSourceInitializer dataSourceInitializer = new DataSourceInitializer();
        dataSourceInitializer.setDataSource(dataSource);
        dataSourceInitializer.setDatabasePopulator(resourceDatabasePopulator);

        return dataSourceInitializer;
    }

    // The import runs while Spring creates this bean; the returned entity only wraps an empty DTO
    // with status OK.
    @Bean("ldaI18nAdditionalServicesDataInitializer")
    @DependsOn("ldaI18NDataInitializer")
    public ResponseEntity<ApI18nL10NI18nl10nResponseDTO> i18nAdditionalServicesDataInitializer(){
        ApI18nL10NI18nl10nResponseDTO apI18nL10NI18nl10nResponseDto = new ApI18nL10NI18nl10nResponseDTO();
        Map<String, Boolean> filesMap = null;
        try{
            filesMap = localizedMessagesFileStatusService.getLocalizedMessageFileStatus();
        }catch (BaseException e) {
            // Falling through with filesMap still null makes processLocalizationFile import every
            // CSV file found.
            LOGGER.warn(e.getMessage(), e);
        }
        processFiles(filesMap);
        return new ResponseEntity(apI18nL10NI18nl10nResponseDto, HttpStatus.OK);
    }

    // The woven DAOs and services call AnnotationTransactionAspect.aspectOf() themselves; as a
    // bean it gets the bean factory, and the main transaction manager for @Transactional
    // without a qualifier.
    @Bean
    public AnnotationTransactionAspect annotationTransactionAspect(
            @Qualifier("transactionManager") PlatformTransactionManager transactionManager) {
        AnnotationTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.setTransactionManager(transactionManager);
        return aspect;
    }

    private void processFiles(Map<String, Boolean> filesMap) {
        // Searches the messages folder relative to the process working directory at any depth;
        // String.matches tests the whole file name, so messages_en.csv passes. A missing folder
        // raises an IOException, which is logged as a warning, and nothing is imported.
        try(Stream<Path> messageFiles = Files.find(Paths.get("./lda-properties/messages"), Integer.MAX_VALUE, (path, basicFileAttributes) -> path.toFile().getName().matches(".*.csv"))){
            if(messageFiles != null){
                // A failure of the kinds caught in processFile stays inside that file, so the
                // remaining files are still processed.
                messageFiles.forEach(messageFile -> processLocalizationFile(messageFile, filesMap));
            }
        }catch (IOException e) {
            LOGGER.warn(e.getMessage(), e);
        }
    }

    // Imports the file unless its status is already recorded as processed
    private void processLocalizationFile(Path messageFile, Map<String, Boolean> filesMap) {
        String fileName = messageFile.getFileName().toString();
        // Imports when there is no status map, the name is absent, or its flag is false; with
        // {"en.csv"=true, "de.csv"=false}, en.csv is skipped and de.csv is imported.
        if(filesMap == null || !filesMap.containsKey(fileName) || !filesMap.get(fileName)){
            processFile(messageFile);
        }
    }

    private void processFile(Path messageFile) {
        if(LOGGER.isInfoEnabled()){
            LOGGER.info("Loading Localization file: {}",messageFile.getFileName());
        }
        // Reads the whole file as UTF-8 into memory, as rows of fields, before importing.
        try (CSVReader csvReader = new CSVReader(new InputStreamReader(Files.newInputStream(messageFile), "UTF-8"))) {
            List<String[]> listofMsg = csvReader.readAll();
            apI18nL10NImportMessageService.importMessage(listofMsg);
            // The status is saved only after importMessage returns, so a file whose import fails
            // is not marked and is tried again on the next start.
            localizedMessagesFileStatusService.saveMessageFileStatus(messageFile.getFileName().toString());
        } catch (IOException | ApI18nL10NCsvDataValidationException | BaseException | ApI18nL10NHeaderValidationException | CsvException e) {
            // Only the message is logged at error level; the stack trace goes to trace level.
            LOGGER.error("Failed to process file {}. Error: {}", messageFile.getFileName(), e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }
    }

}
