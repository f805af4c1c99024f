-- Stand-in database schema: the dictionary views that the given SQL reads, as plain tables with
-- only the columns read. Run once on the first open of the stand-in database. Helpers append
-- their tables below, one statement per ;-terminated block.
CREATE TABLE IF NOT EXISTS v$database (dbid NUMBER, name VARCHAR2(30), log_mode VARCHAR2(12), flashback_on VARCHAR2(18));
MERGE INTO v$database KEY (dbid) VALUES (1234567890, 'DB1', 'NOARCHIVELOG', 'NO');
CREATE TABLE IF NOT EXISTS v$instance (instance_number NUMBER, instance_name VARCHAR2(16), host_name VARCHAR2(64), version VARCHAR2(17), status VARCHAR2(12));
MERGE INTO v$instance KEY (instance_number) VALUES (1, 'db1', 'localhost', '10.2.0.1.0', 'OPEN');
-- storage: disk groups and their disks, transportable tablespace job targets, triggers of a reorganization
CREATE TABLE IF NOT EXISTS v$asm_diskgroup (group_number NUMBER, name VARCHAR2(30), state VARCHAR2(11), type VARCHAR2(6), total_mb NUMBER, free_mb NUMBER);
CREATE TABLE IF NOT EXISTS v$asm_diskgroup_stat (group_number NUMBER, name VARCHAR2(30), state VARCHAR2(11));
CREATE TABLE IF NOT EXISTS v$asm_operation (group_number NUMBER);
CREATE TABLE IF NOT EXISTS v$asm_alias (group_number NUMBER, name VARCHAR2(48), file_number NUMBER, reference_index NUMBER, parent_index NUMBER, system_created VARCHAR2(1), alias_directory VARCHAR2(1));
CREATE TABLE IF NOT EXISTS v$asm_file (group_number NUMBER, file_number NUMBER, space NUMBER);
CREATE TABLE IF NOT EXISTS v$asm_disk (group_number NUMBER, name VARCHAR2(30), failgroup VARCHAR2(30), path VARCHAR2(256), state VARCHAR2(8), total_mb NUMBER, free_mb NUMBER, reads NUMBER, writes NUMBER, read_errs NUMBER, write_errs NUMBER, read_time NUMBER, write_time NUMBER, bytes_read NUMBER, bytes_written NUMBER, mount_date DATE);
CREATE TABLE IF NOT EXISTS v$asm_template (group_number NUMBER, name VARCHAR2(30), redundancy VARCHAR2(6), stripe VARCHAR2(6), system VARCHAR2(1));
CREATE TABLE IF NOT EXISTS gv$asm_diskgroup (inst_id NUMBER, group_number NUMBER, name VARCHAR2(30));
CREATE TABLE IF NOT EXISTS gv$asm_disk (inst_id NUMBER, group_number NUMBER, name VARCHAR2(30), reads NUMBER, writes NUMBER, read_errs NUMBER, write_errs NUMBER, read_time NUMBER, write_time NUMBER, bytes_read NUMBER, bytes_written NUMBER, mount_date DATE);
CREATE TABLE IF NOT EXISTS dba_triggers (owner VARCHAR2(30), trigger_name VARCHAR2(30), description VARCHAR2(4000), when_clause VARCHAR2(4000), trigger_body CLOB, status VARCHAR2(8));
CREATE TABLE IF NOT EXISTS mgmt_targets (target_guid RAW(16), target_name VARCHAR2(256), target_type VARCHAR2(64));
CREATE TABLE IF NOT EXISTS mgmt_target_properties (target_guid RAW(16), property_name VARCHAR2(64), property_value VARCHAR2(1024));
CREATE TABLE IF NOT EXISTS standin_jobs (job_id NUMBER, job_name VARCHAR2(64), job_type VARCHAR2(32), target_name VARCHAR2(256), target_type VARCHAR2(64));
CREATE TABLE IF NOT EXISTS standin_job_parameters (job_id NUMBER, name VARCHAR2(64), param_value CLOB);
CREATE TABLE IF NOT EXISTS mgmt_target_memberships (composite_target_name VARCHAR2(256), composite_target_type VARCHAR2(64), composite_target_guid RAW(16), member_target_name VARCHAR2(256), member_target_type VARCHAR2(64), member_target_guid RAW(16));
CREATE TABLE IF NOT EXISTS v$parameter (name VARCHAR2(80), value VARCHAR2(512));
MERGE INTO v$parameter (name, value) KEY (name) VALUES ('compatible', '10.2.0.1.0');
-- advice charts: the memory, recovery and undo advisor views, and the instance parameters they read
MERGE INTO v$parameter KEY (name) VALUES ('db_block_size', '8192');
MERGE INTO v$parameter KEY (name) VALUES ('undo_retention', '900');
CREATE TABLE IF NOT EXISTS v$db_cache_advice (name VARCHAR2(20), block_size NUMBER, advice_status VARCHAR2(3), size_for_estimate NUMBER, estd_physical_read_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$shared_pool_advice (shared_pool_size_for_estimate NUMBER, estd_lc_time_saved_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$java_pool_advice (java_pool_size_for_estimate NUMBER, estd_lc_time_saved_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$sga_target_advice (sga_size NUMBER, estd_db_time_factor NUMBER);
CREATE TABLE IF NOT EXISTS v$pga_target_advice (pga_target_for_estimate NUMBER, pga_target_factor NUMBER, advice_status VARCHAR2(3), estd_pga_cache_hit_percentage NUMBER);
CREATE TABLE IF NOT EXISTS v$pga_target_advice_histogram (pga_target_factor NUMBER, low_optimal_size NUMBER, estd_optimal_executions NUMBER, estd_onepass_executions NUMBER, estd_multipasses_executions NUMBER, estd_total_executions NUMBER);
CREATE TABLE IF NOT EXISTS v$mttr_target_advice (mttr_target_for_estimate NUMBER, advice_status VARCHAR2(3), estd_total_ios NUMBER);
CREATE TABLE IF NOT EXISTS v$undostat (begin_time DATE, end_time DATE, undoblks NUMBER);
-- console start: the agent URL of a target, read by the agent locator
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS emd_url VARCHAR2(256);
-- SGA mode and the metric engine: the agent stand-in's metric values (one row per column value; metric_key groups a row's columns), and the session and wait views the wait rollup reads
CREATE TABLE IF NOT EXISTS standin_metric_values (target_name VARCHAR2(256), target_type VARCHAR2(64), metric_name VARCHAR2(256), metric_key VARCHAR2(256), column_name VARCHAR2(64), column_value CLOB, collected_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS v$session (sid NUMBER);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS sql_address VARCHAR2(16);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS sql_hash_value NUMBER;
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS serial# NUMBER;
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS user# NUMBER;
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS program VARCHAR2(48);
CREATE TABLE IF NOT EXISTS v$session_wait (sid NUMBER);
ALTER TABLE v$session_wait ADD COLUMN IF NOT EXISTS event VARCHAR2(64);
ALTER TABLE v$session_wait ADD COLUMN IF NOT EXISTS p1 NUMBER;
ALTER TABLE v$session_wait ADD COLUMN IF NOT EXISTS wait_time NUMBER;
CREATE TABLE IF NOT EXISTS v$event_name (event# NUMBER);
ALTER TABLE v$event_name ADD COLUMN IF NOT EXISTS name VARCHAR2(64);
ALTER TABLE v$event_name ADD COLUMN IF NOT EXISTS wait_class VARCHAR2(64);
-- metric details pages: the repository's metric metadata, values, thresholds, alerts and alert comments,
-- the grants that let a user clear an alert, the database's own metrics (v$alert_types) and its metric baselines
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS type_meta_ver VARCHAR2(8) DEFAULT '1.0';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_1 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_2 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_3 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_4 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_5 VARCHAR2(64) DEFAULT ' ';
CREATE TABLE IF NOT EXISTS mgmt_metrics (metric_guid RAW(16));
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS target_type VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS metric_name VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS metric_column VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS metric_label VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS metric_label_nlsid VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS column_label VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS column_label_nlsid VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS key_column VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS metric_type NUMBER;
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS num_keys NUMBER DEFAULT 0;
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS key_order NUMBER DEFAULT 0;
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS short_name VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS short_name_nlsid VARCHAR2(64);
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS is_for_summary NUMBER DEFAULT 0;
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS is_stateful NUMBER DEFAULT 1;
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS type_meta_ver VARCHAR2(8) DEFAULT '1.0';
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS category_prop_1 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS category_prop_2 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS category_prop_3 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS category_prop_4 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_metrics ADD COLUMN IF NOT EXISTS category_prop_5 VARCHAR2(64) DEFAULT ' ';
CREATE TABLE IF NOT EXISTS mgmt_current_metrics (target_guid RAW(16));
ALTER TABLE mgmt_current_metrics ADD COLUMN IF NOT EXISTS metric_guid RAW(16);
ALTER TABLE mgmt_current_metrics ADD COLUMN IF NOT EXISTS key_value VARCHAR2(256) DEFAULT ' ';
ALTER TABLE mgmt_current_metrics ADD COLUMN IF NOT EXISTS value NUMBER;
ALTER TABLE mgmt_current_metrics ADD COLUMN IF NOT EXISTS string_value VARCHAR2(4000);
ALTER TABLE mgmt_current_metrics ADD COLUMN IF NOT EXISTS collection_timestamp TIMESTAMP;
CREATE TABLE IF NOT EXISTS mgmt_metrics_raw (target_guid RAW(16));
ALTER TABLE mgmt_metrics_raw ADD COLUMN IF NOT EXISTS metric_guid RAW(16);
ALTER TABLE mgmt_metrics_raw ADD COLUMN IF NOT EXISTS key_value VARCHAR2(256) DEFAULT ' ';
ALTER TABLE mgmt_metrics_raw ADD COLUMN IF NOT EXISTS value NUMBER;
ALTER TABLE mgmt_metrics_raw ADD COLUMN IF NOT EXISTS string_value VARCHAR2(4000);
ALTER TABLE mgmt_metrics_raw ADD COLUMN IF NOT EXISTS collection_timestamp TIMESTAMP;
CREATE TABLE IF NOT EXISTS mgmt_metric_thresholds (target_guid RAW(16));
ALTER TABLE mgmt_metric_thresholds ADD COLUMN IF NOT EXISTS metric_guid RAW(16);
ALTER TABLE mgmt_metric_thresholds ADD COLUMN IF NOT EXISTS key_value VARCHAR2(256) DEFAULT ' ';
ALTER TABLE mgmt_metric_thresholds ADD COLUMN IF NOT EXISTS warning_threshold VARCHAR2(64);
ALTER TABLE mgmt_metric_thresholds ADD COLUMN IF NOT EXISTS critical_threshold VARCHAR2(64);
ALTER TABLE mgmt_metric_thresholds ADD COLUMN IF NOT EXISTS num_occurences NUMBER;
CREATE TABLE IF NOT EXISTS mgmt_severity (target_guid RAW(16));
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS metric_guid RAW(16);
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS key_value VARCHAR2(256) DEFAULT ' ';
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS collection_timestamp TIMESTAMP;
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS severity_code NUMBER;
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS message VARCHAR2(4000);
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS message_nlsid VARCHAR2(64);
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS message_params VARCHAR2(4000);
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS severity_guid RAW(16);
ALTER TABLE mgmt_severity ADD COLUMN IF NOT EXISTS user_name VARCHAR2(256);
CREATE TABLE IF NOT EXISTS mgmt_current_severity (target_guid RAW(16));
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS metric_guid RAW(16);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS key_value VARCHAR2(256) DEFAULT ' ';
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS severity_code NUMBER;
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS collection_timestamp TIMESTAMP;
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS message VARCHAR2(4000);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS message_nlsid VARCHAR2(64);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS message_params VARCHAR2(4000);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS action_message VARCHAR2(4000);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS action_message_nlsid VARCHAR2(64);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS action_message_params VARCHAR2(4000);
ALTER TABLE mgmt_current_severity ADD COLUMN IF NOT EXISTS advisory_id VARCHAR2(64);
CREATE TABLE IF NOT EXISTS v$alert_types (reason_id NUMBER);
ALTER TABLE v$alert_types ADD COLUMN IF NOT EXISTS internal_metric_category VARCHAR2(64);
ALTER TABLE v$alert_types ADD COLUMN IF NOT EXISTS internal_metric_name VARCHAR2(64);
CREATE TABLE IF NOT EXISTS v$threshold_types (alert_reason_id NUMBER);
ALTER TABLE v$threshold_types ADD COLUMN IF NOT EXISTS metrics_id NUMBER;
CREATE TABLE IF NOT EXISTS mgmt_severity_annotation (severity_guid RAW(16), annotation_message VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS mgmt_priv_grants (grantee VARCHAR2(256), guid RAW(16), priv_name VARCHAR2(64));
CREATE SCHEMA IF NOT EXISTS dbsnmp;
CREATE TABLE IF NOT EXISTS dbsnmp.mgmt_bsln_baselines (bsln_guid RAW(16), name VARCHAR2(64), status VARCHAR2(16));
CREATE TABLE IF NOT EXISTS dbsnmp.mgmt_bsln_datasources (datasource_guid RAW(16), instance_name VARCHAR2(64), metric_id NUMBER);
CREATE TABLE IF NOT EXISTS dbsnmp.mgmt_bsln_threshold_parms (bsln_guid RAW(16), datasource_guid RAW(16));
-- scheduler jobs: the scheduler views a job page reads
CREATE TABLE IF NOT EXISTS all_scheduler_jobs (owner VARCHAR2(30), job_name VARCHAR2(30), job_subname VARCHAR2(30), program_owner VARCHAR2(4000), program_name VARCHAR2(4000), job_action VARCHAR2(4000), job_type VARCHAR2(16), number_of_arguments NUMBER, flags BIGINT, schedule_owner VARCHAR2(4000), schedule_name VARCHAR2(4000), repeat_interval VARCHAR2(4000), start_date TIMESTAMP WITH TIME ZONE, end_date TIMESTAMP WITH TIME ZONE, last_start_date TIMESTAMP WITH TIME ZONE, schedule_limit INTERVAL DAY TO SECOND, job_class VARCHAR2(30), comments VARCHAR2(240), job_priority NUMBER, enabled VARCHAR2(5), max_runs NUMBER, max_failures NUMBER, logging_level VARCHAR2(4), job_weight NUMBER, instance_stickiness VARCHAR2(5), stop_on_window_close VARCHAR2(5), auto_drop VARCHAR2(5), restartable VARCHAR2(5), event_queue_owner VARCHAR2(30), event_queue_name VARCHAR2(30), event_queue_agent VARCHAR2(30), event_condition VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS all_scheduler_job_args (owner VARCHAR2(30), job_name VARCHAR2(30), argument_name VARCHAR2(30), argument_position NUMBER, argument_type VARCHAR2(61), "VALUE" VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS all_scheduler_programs (owner VARCHAR2(30), program_name VARCHAR2(30), program_type VARCHAR2(16));
CREATE TABLE IF NOT EXISTS all_scheduler_program_args (owner VARCHAR2(30), program_name VARCHAR2(30), argument_name VARCHAR2(30), argument_position NUMBER, argument_type VARCHAR2(61), default_value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS all_scheduler_job_classes (job_class_name VARCHAR2(30));
CREATE TABLE IF NOT EXISTS all_scheduler_chains (owner VARCHAR2(30), chain_name VARCHAR2(30));
CREATE TABLE IF NOT EXISTS all_objects (owner VARCHAR2(30), object_name VARCHAR2(30));
ALTER TABLE all_objects ADD COLUMN IF NOT EXISTS object_type VARCHAR2(19);
CREATE TABLE IF NOT EXISTS all_arguments (owner VARCHAR2(30), object_name VARCHAR2(30), package_name VARCHAR2(30), in_out VARCHAR2(9));
CREATE TABLE IF NOT EXISTS all_scheduler_job_log (log_id NUMBER, log_date TIMESTAMP WITH TIME ZONE, owner VARCHAR2(30), job_name VARCHAR2(65), job_subname VARCHAR2(65), operation VARCHAR2(30), status VARCHAR2(30), user_name VARCHAR2(30), additional_info CLOB);
CREATE TABLE IF NOT EXISTS all_scheduler_job_run_details (log_id NUMBER, job_subname VARCHAR2(65), error# NUMBER, req_start_date TIMESTAMP WITH TIME ZONE, actual_start_date TIMESTAMP WITH TIME ZONE, run_duration INTERVAL DAY TO SECOND, instance_id NUMBER, session_id VARCHAR2(30), slave_pid VARCHAR2(30), cpu_used NUMBER, additional_info VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS all_scheduler_running_chains (owner VARCHAR2(30), job_name VARCHAR2(30), job_subname VARCHAR2(30), chain_owner VARCHAR2(30), chain_name VARCHAR2(30), step_name VARCHAR2(30), state VARCHAR2(15), error_code NUMBER, start_date TIMESTAMP WITH TIME ZONE, duration INTERVAL DAY TO SECOND, skip VARCHAR2(5), pause VARCHAR2(5), step_job_subname VARCHAR2(30), step_job_log_id NUMBER);
CREATE TABLE IF NOT EXISTS all_scheduler_global_attribute (attribute_name VARCHAR2(30), "VALUE" VARCHAR2(128));
CREATE TABLE IF NOT EXISTS all_queues (owner VARCHAR2(30), name VARCHAR2(30), queue_table VARCHAR2(30), queue_type VARCHAR2(20));
CREATE TABLE IF NOT EXISTS all_queue_tables (owner VARCHAR2(30), queue_table VARCHAR2(30), secure VARCHAR2(3));
-- baseline data sources: the registered data sources and their observations
CREATE TABLE IF NOT EXISTS bsln_datasources (datasource_guid VARCHAR2(32), metric_id NUMBER);
CREATE TABLE IF NOT EXISTS bsln_observations (datasource_guid VARCHAR2(32), obs_value NUMBER, compute_ts TIMESTAMP, subinterval_key VARCHAR2(16), subinterval_code VARCHAR2(16));
-- controller base: workload repository snapshots that OraInstance reads
CREATE TABLE IF NOT EXISTS dba_hist_snapshot (snap_id NUMBER, dbid NUMBER, instance_number NUMBER, end_interval_time TIMESTAMP);
-- grantees: the roles and privileges granted to users and roles, and those of the session
CREATE SCHEMA IF NOT EXISTS sys;
CREATE TABLE IF NOT EXISTS sys.dba_role_privs (grantee VARCHAR2(30), granted_role VARCHAR2(30), admin_option VARCHAR2(3), default_role VARCHAR2(3));
CREATE TABLE IF NOT EXISTS sys.dba_sys_privs (grantee VARCHAR2(30), privilege VARCHAR2(40), admin_option VARCHAR2(3));
CREATE TABLE IF NOT EXISTS sys.dba_tab_privs (grantee VARCHAR2(30), owner VARCHAR2(30), table_name VARCHAR2(30), privilege VARCHAR2(40), grantable VARCHAR2(3));
CREATE TABLE IF NOT EXISTS sys.dba_col_privs (grantee VARCHAR2(30), owner VARCHAR2(30), table_name VARCHAR2(30), column_name VARCHAR2(30), privilege VARCHAR2(40), grantable VARCHAR2(3));
CREATE TABLE IF NOT EXISTS sys.dba_rsrc_consumer_group_privs (grantee VARCHAR2(30), granted_group VARCHAR2(30), grant_option VARCHAR2(3), initial_group VARCHAR2(3));
CREATE TABLE IF NOT EXISTS sys.dba_rsrc_consumer_groups (consumer_group VARCHAR2(30));
CREATE TABLE IF NOT EXISTS sys.dba_roles (role VARCHAR2(30));
CREATE TABLE IF NOT EXISTS session_roles (role VARCHAR2(30));
CREATE TABLE IF NOT EXISTS session_privs (privilege VARCHAR2(40));
CREATE TABLE IF NOT EXISTS v$pwfile_users (username VARCHAR2(30), sysdba VARCHAR2(5), sysoper VARCHAR2(5));
CREATE TABLE IF NOT EXISTS user_wm_privs (privilege VARCHAR2(40), workspace VARCHAR2(30), grantable VARCHAR2(3));
CREATE TABLE IF NOT EXISTS javasnm (short VARCHAR2(30), longname VARCHAR2(4000));
-- controller base: the DBID as an exact number, as EMConnection.getDBID reads it
ALTER TABLE v$database ALTER COLUMN dbid SET DATA TYPE NUMBER(38);
-- resource monitors
CREATE TABLE IF NOT EXISTS v$rsrc_plan (name VARCHAR2(32), is_top_plan VARCHAR2(5));
CREATE TABLE IF NOT EXISTS dba_rsrc_plans (plan VARCHAR2(30));
CREATE TABLE IF NOT EXISTS v$rsrc_consumer_group (name VARCHAR2(32), active_sessions NUMBER, execution_waiters NUMBER, requests NUMBER, cpu_wait_time NUMBER, cpu_waits NUMBER, consumed_cpu_time NUMBER, yields NUMBER);
-- SQL tuning sets
CREATE TABLE IF NOT EXISTS dba_hist_baseline (baseline_name VARCHAR2(64), dbid NUMBER(38));
CREATE TABLE IF NOT EXISTS audit_actions (action NUMBER, name VARCHAR2(28));
CREATE TABLE IF NOT EXISTS dba_sqlset (owner VARCHAR2(30), name VARCHAR2(30));
CREATE TABLE IF NOT EXISTS all_directories (directory_name VARCHAR2(30), directory_path VARCHAR2(4000));
-- top consumers: services, modules and actions, clients, sessions; v$ of the instance, gv$ of a cluster database
CREATE TABLE IF NOT EXISTS v$service_stats (service_name VARCHAR2(64), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS v$serv_mod_act_stats (aggregation_type VARCHAR2(21), service_name VARCHAR2(64), module VARCHAR2(48), action VARCHAR2(32), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS v$client_stats (client_identifier VARCHAR2(64), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS v$sess_time_model (sid NUMBER, stat_name VARCHAR2(64), value NUMBER);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS username VARCHAR2(30);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS service_name VARCHAR2(64);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS module VARCHAR2(48);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS action VARCHAR2(32);
ALTER TABLE v$session ADD COLUMN IF NOT EXISTS paddr VARCHAR2(16);
CREATE TABLE IF NOT EXISTS v$process (addr VARCHAR2(16), spid VARCHAR2(12));
CREATE TABLE IF NOT EXISTS gv$service_stats (inst_id NUMBER, service_name VARCHAR2(64), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$serv_mod_act_stats (inst_id NUMBER, aggregation_type VARCHAR2(21), service_name VARCHAR2(64), module VARCHAR2(48), action VARCHAR2(32), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$client_stats (inst_id NUMBER, client_identifier VARCHAR2(64), stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$sess_time_model (inst_id NUMBER, sid NUMBER, stat_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$session (inst_id NUMBER, sid NUMBER, username VARCHAR2(30), service_name VARCHAR2(64), module VARCHAR2(48));
-- cluster cache coherency drill-downs
CREATE TABLE IF NOT EXISTS gv$instance (inst_id NUMBER, instance_name VARCHAR2(16));
CREATE TABLE IF NOT EXISTS gv$segment_statistics (inst_id NUMBER, owner VARCHAR2(30), object_name VARCHAR2(30), statistic_name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$instance_cache_transfer (inst_id NUMBER, instance NUMBER, class VARCHAR2(18), cr_block NUMBER, cr_block_time NUMBER, current_block NUMBER, current_block_time NUMBER);
CREATE TABLE IF NOT EXISTS gv$sysstat (inst_id NUMBER, name VARCHAR2(64), value NUMBER);
CREATE TABLE IF NOT EXISTS gv$librarycache (inst_id NUMBER, namespace VARCHAR2(15), gets NUMBER, pins NUMBER, reloads NUMBER, invalidations NUMBER);
CREATE TABLE IF NOT EXISTS gv$rowcache (inst_id NUMBER, parameter VARCHAR2(32), gets NUMBER, getmisses NUMBER, modifications NUMBER);
-- database home page: the target's host and category, the Data Guard figure, hourly rollups, ADDM tasks, options
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS host_name VARCHAR2(256);
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS type_meta_ver VARCHAR2(8) DEFAULT '1.0';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_1 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_2 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_3 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_4 VARCHAR2(64) DEFAULT ' ';
ALTER TABLE mgmt_targets ADD COLUMN IF NOT EXISTS category_prop_5 VARCHAR2(64) DEFAULT ' ';
CREATE TABLE IF NOT EXISTS mgmt$metric_current (target_name VARCHAR2(256), target_type VARCHAR2(64), metric_name VARCHAR2(64), metric_column VARCHAR2(64), value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS mgmt_metrics_1hour (target_guid RAW(16), metric_guid RAW(16), key_value VARCHAR2(256) DEFAULT ' ', rollup_timestamp TIMESTAMP, value_average NUMBER);
CREATE TABLE IF NOT EXISTS dba_advisor_tasks (task_id NUMBER, advisor_name VARCHAR2(30));
CREATE TABLE IF NOT EXISTS dba_advisor_parameters (task_id NUMBER, parameter_name VARCHAR2(30), parameter_value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS v$option (parameter VARCHAR2(64), value VARCHAR2(64));
-- workload capture: captures, their filters, the database options, preferred credentials
CREATE TABLE IF NOT EXISTS dba_workload_captures (id NUMBER, name VARCHAR2(128), dbid NUMBER(38), dbname VARCHAR2(30), dbversion VARCHAR2(30), parallel VARCHAR2(3), directory VARCHAR2(128), status VARCHAR2(40), start_time TIMESTAMP, end_time TIMESTAMP, duration_secs NUMBER, start_scn NUMBER, end_scn NUMBER, default_action VARCHAR2(30), filters_used NUMBER, capture_size NUMBER, dbtime NUMBER, dbtime_total NUMBER, user_calls NUMBER, user_calls_total NUMBER, user_calls_unreplayable NUMBER, transactions NUMBER, transactions_total NUMBER, connects NUMBER, connects_total NUMBER, errors NUMBER, awr_dbid NUMBER(38), awr_begin_snap NUMBER, awr_end_snap NUMBER, awr_exported VARCHAR2(12), error_code NUMBER, error_message VARCHAR2(300), dir_path VARCHAR2(4000), dir_path_shared VARCHAR2(10), last_processed_version VARCHAR2(128));
CREATE TABLE IF NOT EXISTS dba_workload_filters (id NUMBER, type VARCHAR2(30), name VARCHAR2(128), attribute VARCHAR2(128), value VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS dba_workload_replays (id NUMBER, name VARCHAR2(128), directory VARCHAR2(128), status VARCHAR2(40), start_time TIMESTAMP);
CREATE TABLE IF NOT EXISTS standin_pref_creds (target_name VARCHAR2(256), target_type VARCHAR2(64), cred_set VARCHAR2(64), user_name VARCHAR2(128), password VARCHAR2(128), role VARCHAR2(30));
-- stand-in database: every package procedure call of a PL/SQL block that the stand-in runs
CREATE TABLE IF NOT EXISTS standin_calls (call_id NUMBER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, package_name VARCHAR2(30), procedure_name VARCHAR2(30), arguments CLOB, called_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- stand-in database: Oracle functions H2 lacks
CREATE ALIAS IF NOT EXISTS sys_extract_utc FOR 'oracle.sysman.util.jdbc.OracleFunctions.sysExtractUtc';
CREATE ALIAS IF NOT EXISTS timezone_region FOR 'oracle.sysman.util.jdbc.OracleFunctions.timezoneRegion';
CREATE ALIAS IF NOT EXISTS asciistr FOR 'oracle.sysman.util.jdbc.OracleFunctions.asciistr';
CREATE SCHEMA IF NOT EXISTS dbms_scheduler;
CREATE ALIAS IF NOT EXISTS dbms_scheduler.resolve_name FOR 'oracle.sysman.util.jdbc.OracleFunctions.resolveName';
CREATE SCHEMA IF NOT EXISTS mgmt_user;
CREATE ALIAS IF NOT EXISTS mgmt_user.get_current_em_user FOR 'oracle.sysman.util.jdbc.OracleFunctions.getCurrentEmUser';
-- stand-in database: the tables that the (+) outer joins read (tuning set statements, tablespaces and their free space, ADDM findings, recommendations, rationales, objects and runs)
CREATE TABLE IF NOT EXISTS dba_sqlset_statements (sqlset_id NUMBER, sql_id VARCHAR2(13), sql_text CLOB, parsing_schema_id NUMBER, module VARCHAR2(48), elapsed_time NUMBER, cpu_time NUMBER, buffer_gets NUMBER, disk_reads NUMBER, optimizer_cost NUMBER, executions NUMBER);
CREATE TABLE IF NOT EXISTS dba_users (username VARCHAR2(30), user_id NUMBER);
CREATE TABLE IF NOT EXISTS dba_tablespaces (tablespace_name VARCHAR2(30), status VARCHAR2(9), contents VARCHAR2(9));
CREATE TABLE IF NOT EXISTS dba_free_space (tablespace_name VARCHAR2(30), bytes NUMBER);
CREATE TABLE IF NOT EXISTS dba_advisor_findings (task_id NUMBER, finding_id NUMBER, type VARCHAR2(11), parent NUMBER, impact NUMBER, message VARCHAR2(4000), more_info VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS dba_advisor_recommendations (task_id NUMBER, rec_id NUMBER, finding_id NUMBER, type VARCHAR2(30), benefit NUMBER);
CREATE TABLE IF NOT EXISTS dba_advisor_rationale (task_id NUMBER, rec_id NUMBER, object_id NUMBER, message VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS dba_advisor_objects (task_id NUMBER, object_id NUMBER, type_id NUMBER, attr1 VARCHAR2(4000), attr2 VARCHAR2(4000), attr3 VARCHAR2(4000), attr4 VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS dba_advisor_parameters_proj (task_id NUMBER, parameter_name VARCHAR2(30), parameter_value VARCHAR2(4000));
ALTER TABLE dba_advisor_tasks ADD COLUMN IF NOT EXISTS task_name VARCHAR2(30);
ALTER TABLE dba_advisor_tasks ADD COLUMN IF NOT EXISTS advisor_id NUMBER;
-- SQL tuning sets: a set's id, description and times; the sets page reads them through dba_sqlset_definitions
ALTER TABLE dba_sqlset ADD COLUMN IF NOT EXISTS id NUMBER;
ALTER TABLE dba_sqlset ADD COLUMN IF NOT EXISTS description VARCHAR2(256);
ALTER TABLE dba_sqlset ADD COLUMN IF NOT EXISTS created DATE;
ALTER TABLE dba_sqlset ADD COLUMN IF NOT EXISTS last_modified DATE;
CREATE VIEW IF NOT EXISTS dba_sqlset_definitions AS SELECT name, owner, description, created, last_modified, id FROM dba_sqlset;
-- scheduler jobs: the logging levels that set_attribute takes, and the CPU time of a run as the interval it is
CREATE CONSTANT IF NOT EXISTS dbms_scheduler.logging_off VALUE 32;
CREATE CONSTANT IF NOT EXISTS dbms_scheduler.logging_runs VALUE 64;
CREATE CONSTANT IF NOT EXISTS dbms_scheduler.logging_full VALUE 256;
ALTER TABLE all_scheduler_job_run_details ALTER COLUMN cpu_used SET DATA TYPE INTERVAL DAY TO SECOND;
-- workload capture: the job system stand-in keeps the start of a job scheduled for later
ALTER TABLE standin_jobs ADD COLUMN IF NOT EXISTS start_time TIMESTAMP;
-- stand-in database: numtodsinterval, which the scheduler's schedule limit passes
CREATE ALIAS IF NOT EXISTS numtodsinterval FOR 'oracle.sysman.util.jdbc.OracleFunctions.numtodsinterval';
-- stand-in database: what OracleSqlRewriter makes of cast(x as timestamp) and extract(second from x)
CREATE ALIAS IF NOT EXISTS zone_local_timestamp FOR 'oracle.sysman.util.jdbc.OracleFunctions.zoneLocalTimestamp';
CREATE ALIAS IF NOT EXISTS second_with_fraction FOR 'oracle.sysman.util.jdbc.OracleFunctions.secondWithFraction';
